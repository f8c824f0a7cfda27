package com.valnovik.vihari.InterFace;

public interface RoomListListener<List> {
    void getRoomList(List roomList);
}
