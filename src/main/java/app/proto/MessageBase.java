package app.proto;

// Marker type, used only as an extra constructor parameter
abstract class MessageBase {

}
