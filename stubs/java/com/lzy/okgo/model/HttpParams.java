// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Form/query values and upload files, each key keeping its values in order. */
public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** isReplace (default true) drops the earlier values of the key. */
    public void put(String key, String value, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0]) urlParamsMap.remove(key);
        if (!urlParamsMap.containsKey(key)) urlParamsMap.put(key, new ArrayList<String>());
        urlParamsMap.get(key).add(value);
    }

    public void putFileParams(String key, List<File> files) {
        if (!fileParamsMap.containsKey(key)) fileParamsMap.put(key, new ArrayList<File>());
        fileParamsMap.get(key).addAll(files);
    }

    public void put(HttpParams params) {
        for (String key : params.urlParamsMap.keySet())
            urlParamsMap.put(key, new ArrayList<>(params.urlParamsMap.get(key)));
        for (String key : params.fileParamsMap.keySet())
            fileParamsMap.put(key, new ArrayList<>(params.fileParamsMap.get(key)));
    }
}
