/*
 * View contract for the result screen: one call shows or hides the guide to another function, and
 * one shows the finished function's result card.
 */
package app.result.ui;

import base.mvp.BaseView;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultView extends BaseView {
    public void showResultGuide(boolean showGuide, int icon, @NotNull String title, @NotNull String desc, @Nullable Intent intent, boolean isHot);

    public void showResultCard(@NotNull String title, @NotNull String size, @NotNull String desc);
}
