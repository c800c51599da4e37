/*
 * FileProvider subclass with no added behavior, giving this module its own provider class.
 */
package com.obtavio.waterpicture;

import androidx.core.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
