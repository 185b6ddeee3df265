/*
 * One place an AssetLoader may read its asset from.
 */
package app.core;

public class AssetSource {
}
