/*
 * Holds one constant integer resource ID naming a string resource, read as a static field.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$string {

    public static final int srl_component_falsify = 0x7f0e01eb;

}
