package com.app.beans.write;

import java.io.Serializable;

public class DraftNovelCoverBean implements Serializable {
}
