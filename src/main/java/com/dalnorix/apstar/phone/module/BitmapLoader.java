/*
 * Exposes ImageGlideLoader under the BitmapLoader name, adding no behaviour.
 */
package com.dalnorix.apstar.phone.module;

public class BitmapLoader extends ImageGlideLoader {
}
