package com.example.administrator.jarol;

/**
 * Only the type of unused fields in DTU_DataFragment and devicedata; nothing builds one.
 */
public class ListViewAdapter {
}
