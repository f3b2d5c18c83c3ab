/*
 * Copies room names from a JSON array into a static list that other screens read.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The room list of the last Mini_App_config reply. */
public class RoomStore {

    public static List<String> rooms = new ArrayList<>();

    public static void setRooms(JSONArray list) throws JSONException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getString(i));
        }
        // The new list is swapped in only after every item is read, so a JSONException midway
        // keeps the old rooms.
        rooms = names;
    }
}
