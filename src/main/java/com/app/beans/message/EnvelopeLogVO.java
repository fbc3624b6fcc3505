package com.app.beans.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table of envelope log rows that AppDatabaseHelper creates.
 */
@DatabaseTable(tableName = "EnvelopeLogVO")
public class EnvelopeLogVO implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
}
