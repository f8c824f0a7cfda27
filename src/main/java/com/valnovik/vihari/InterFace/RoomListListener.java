/*
 * Callback that hands over a room list of type T.
 */
package com.valnovik.vihari.InterFace;

public interface RoomListListener<T> {
    void getRoomList(T roomList);
}
