/*
 * Stand-in (stubs/) for the native library conference-video of SplashActivity. It hides and
 * decodes nothing: each function computes plainly from its name and arguments.
 */
#include <jni.h>

static jint inc_value = 0;
static jint dec_code = 0;

#define SPLASH(name) Java_com_brameza_videocalladvice_basic_SplashActivity_##name

JNIEXPORT jstring JNICALL SPLASH(DescMode)(JNIEnv *env, jobject self, jstring mode) {
    return mode;
}

JNIEXPORT jint JNICALL SPLASH(IncValue)(JNIEnv *env, jobject self) {
    return ++inc_value;
}

JNIEXPORT jint JNICALL SPLASH(decCode)(JNIEnv *env, jobject self) {
    return --dec_code;
}

JNIEXPORT jint JNICALL SPLASH(PlusValue)(JNIEnv *env, jobject self) {
    return inc_value + dec_code;
}

JNIEXPORT jint JNICALL SPLASH(MultiValue)(JNIEnv *env, jobject self) {
    return inc_value * dec_code;
}

static jintArray int_array(JNIEnv *env, const jint *values, jint count) {
    jintArray array = (*env)->NewIntArray(env, count);
    if (array != NULL && count > 0) {
        (*env)->SetIntArrayRegion(env, array, 0, count, values);
    }
    return array;
}

/* The first num Fibonacci numbers: 0, 1, 1, 2, 3, ... */
JNIEXPORT jintArray JNICALL SPLASH(returnfibo)(JNIEnv *env, jobject self, jint num, jstring questions, jint match) {
    jint count = num > 0 ? (num < 46 ? num : 46) : 0;
    jint values[46];
    for (jint i = 0; i < count; i++) {
        values[i] = i < 2 ? i : values[i - 1] + values[i - 2];
    }
    return int_array(env, values, count);
}

JNIEXPORT jintArray JNICALL SPLASH(returnUser)(JNIEnv *env, jobject self, jint i, jint j) {
    jint values[2] = {i, j};
    return int_array(env, values, 2);
}
