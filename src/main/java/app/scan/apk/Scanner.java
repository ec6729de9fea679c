/*
 * Declares the steps a scanner exposes: a filter test, conversion of a file to an item, intake of
 * each file, run and finish.
 */
package app.scan.apk;

import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Scanner {
    void addFile(@NotNull File file, boolean isFile);

    @Nullable
    ScanItem buildItem(@NotNull File file);

    void finish();

    void run();

    boolean shouldScan(@NotNull File file, boolean isFile);
}
