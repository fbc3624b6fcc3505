package com.iget.datareporter;

/** Stand-in for the data-reporter SDK's upload callback (not served by any registry). */
public interface IReport {
    void upload(long key, byte[][] data);
}
