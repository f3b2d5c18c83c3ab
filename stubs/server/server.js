/*
 * Stand-in (stubs/) for the app's server, on 127.0.0.1: the config POST and the socket.io
 * endpoint on one port. Usage: node server.js [port] (default 8090; 0 takes a free one).
 * It prints "port N" once listening and stops when its standard input closes.
 */
const http = require('http');
const { Server } = require('socket.io');

const HOST = '127.0.0.1';
const ROOMS = ['General', 'Friends', 'Travel'];
const ALONE_MS = 10000;

const userIds = new Map();
let waiting = null;
let calls = 0;

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    let request = null;
    try { request = JSON.parse(body); } catch (e) { /* answered below */ }
    if (req.method !== 'POST' || !request || !request.package) {
      res.writeHead(400, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify({ error: 'a POST of {"package"} is expected' }));
      return;
    }
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify({ URL: 'http://' + HOST, PORT: String(server.address().port) }));
  });
});

const io = new Server(server);

function reply(socket, en, data) {
  console.log('sent ' + JSON.stringify({ en, data }));
  socket.emit('res', { en, data });
}

function findUser(socket) {
  if (waiting && waiting.socket !== socket && waiting.socket.connected) {
    const other = waiting;
    waiting = null;
    clearTimeout(other.timer);
    const unique = 'room' + (++calls) + '_' + Date.now();
    reply(other.socket, 'mini_app_video_find_user', { socketid: other.socket.id, call_status: '0', unique_no: unique });
    reply(socket, 'mini_app_video_find_user', { socketid: socket.id, call_status: '1', unique_no: unique });
    return;
  }
  if (waiting) clearTimeout(waiting.timer);
  const entry = { socket };
  entry.timer = setTimeout(() => {
    if (waiting === entry) waiting = null;
    reply(socket, 'mini_app_video_find_user', { socketid: socket.id, call_status: '2' });
  }, ALONE_MS);
  waiting = entry;
}

io.on('connection', (socket) => {
  socket.on('req', (message) => {
    console.log('received ' + JSON.stringify(message));
    const data = (message && message.data) || {};
    switch (message && message.en) {
      case 'Mini_App_register':
        if (!userIds.has(data.DeviceId)) userIds.set(data.DeviceId, String(userIds.size + 1));
        reply(socket, 'Mini_App_register', { socketid: socket.id, Id: userIds.get(data.DeviceId) });
        break;
      case 'Mini_App_config':
        reply(socket, 'Mini_App_config', { rooms: ROOMS });
        break;
      case 'mini_app_video_find_user':
        findUser(socket);
        break;
    }
  });
  socket.on('disconnect', () => {
    if (waiting && waiting.socket === socket) {
      clearTimeout(waiting.timer);
      waiting = null;
    }
  });
});

server.listen(Number(process.argv[2] || 8090), HOST, () => {
  console.log('port ' + server.address().port);
});

process.stdin.on('end', () => process.exit(0));
process.stdin.on('error', () => process.exit(0));
process.stdin.resume();
