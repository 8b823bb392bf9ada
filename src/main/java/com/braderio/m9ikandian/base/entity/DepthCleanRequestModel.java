package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * What a deep clean removes, posted as JSON in the dataList field of /deepTrash/: which of the
 * system cache, ad cache and memory to clean, the packages and the file paths.
 */
public class DepthCleanRequestModel {
    private int cleanSysCache;
    private int cleanAdCache;
    private int cleanMemory;
    private List<String> packageNameList;
    private List<String> filePathList;

    public DepthCleanRequestModel(int cleanSysCache, int cleanAdCache, int cleanMemory,
                                  List<String> packageNameList, List<String> filePathList) {
        this.cleanSysCache = cleanSysCache;
        this.cleanAdCache = cleanAdCache;
        this.cleanMemory = cleanMemory;
        this.packageNameList = packageNameList;
        this.filePathList = filePathList;
    }
}
