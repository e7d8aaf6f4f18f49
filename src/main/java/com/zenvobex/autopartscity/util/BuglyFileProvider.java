/*
 * A FileProvider subclass with no added behaviour, giving the manifest its own provider class to
 * declare.
 */
package com.zenvobex.autopartscity.util;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
    public BuglyFileProvider() {
        super();
    }
}
