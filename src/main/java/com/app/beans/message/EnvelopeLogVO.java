package com.app.beans.message;

import java.io.Serializable;

public class EnvelopeLogVO implements Serializable {
}
