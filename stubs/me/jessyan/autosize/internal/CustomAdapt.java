// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize.internal), which no registry serves: how a screen asks to be scaled; nothing here starts AutoSize, so only the interface exists.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
