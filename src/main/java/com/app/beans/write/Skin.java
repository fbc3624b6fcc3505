package com.app.beans.write;

import java.io.Serializable;

public class Skin implements Serializable {

    public static class SkinBean implements Serializable {
    }
}
