/*
 * Finds APK files during a scan and turns each one into an item with the app's label, icon,
 * package name, path and size, using PackageHelper to read the archive. Files that PackageHelper
 * cannot parse into ApplicationInfo are skipped. finish reports the category, the collected items
 * and their combined size to the listener once.
 */
package app.scan.apk;

import app.util.FileUtils;
import app.util.PackageHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApkScanner extends BaseScanner {
    @NotNull
    public final PackageManager packageManager;

    public ApkScanner(@NotNull Context context, @NotNull ScanListener scanListener) {
        super(context, ScanCategory.CATEGORY_APK, scanListener);
        // The PackageManager is taken from PackageHelper once and reused to load each item's label
        // and icon.
        this.packageManager = PackageHelper.Companion.getInstance().getPackageManager();
    }

    @Override
    public boolean shouldScan(@NotNull File file, boolean isFile) {
        // The match is on the name suffix and ignores case, so "Game.APK" qualifies; entries
        // passed with isFile false never match.
        return isFile && StringsKt.endsWith(file.getName(), ".apk", true);
    }

    @Override
    @Nullable
    public ScanItem buildItem(@NotNull File file) {
        ApplicationInfo applicationInfo = PackageHelper.Companion.getInstance().getApplicationInfo(file.getAbsolutePath());
        // A null result means the archive could not be read as a package, so the file yields no
        // item and no listener call.
        if (applicationInfo == null) {
            return null;
        }
        ScanItem scanItem = new ScanItem();
        scanItem.setSize(FileUtils.Companion.getFileSize(file));
        scanItem.setPackageName(PackageHelper.Companion.getInstance().getPackageName(file.getAbsolutePath()));
        scanItem.setPath(file.getAbsolutePath());
        scanItem.setCategory(getCategory());
        scanItem.setName(applicationInfo.loadLabel(this.packageManager).toString());
        scanItem.setIcon(applicationInfo.loadIcon(this.packageManager));
        return scanItem;
    }

    @Override
    public void finish() {
        // compareAndSet lets only the first call report; any later or concurrent call finds the
        // flag already true and does nothing.
        if (getFinished().compareAndSet(false, true)) {
            // The sum is recomputed from the items instead of using totalSize. For items of sizes
            // 3 and 5 the listener gets 8, even if setTotalSize changed the field.
            long sum = 0;
            for (ScanItem item : getItems()) {
                sum += item.getSize();
            }
            getListener().onScanFinished(getCategory(), getItems(), sum);
        }
    }
}
