/* Stand-in for AddPicView's CustomClickCallBack (com.example.addpicview): the "add" tile was tapped. */
package com.example.addpicview;

public interface CustomClickCallBack {
    void customAddClick();
}
