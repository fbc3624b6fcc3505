package com.app.beans.diary;

import java.io.Serializable;

public class DiaryTopicList implements Serializable {
}
