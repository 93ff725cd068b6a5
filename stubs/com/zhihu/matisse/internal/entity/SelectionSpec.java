// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse.internal.entity): the options of the pick in progress,
// handed from SelectionCreator to the picker activity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    public static SelectionSpec current;

    public Set<MimeType> mimeTypes;
    public int themeId;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public boolean countable;
    public int maxSelectable = 1;
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
}
