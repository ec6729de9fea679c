/*
 * Holds one constant integer resource ID naming a view, read as a static field.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$id {

    public static final int smart_content_view = 0x7f08022a;

}
