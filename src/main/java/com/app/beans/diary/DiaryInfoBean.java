package com.app.beans.diary;

import java.io.Serializable;

public class DiaryInfoBean implements Serializable {
}
