package com.galbeto.app.util.imagezoom;

public interface TapCallback {

    void onTap();
}
