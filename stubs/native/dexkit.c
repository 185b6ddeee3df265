/*
 * Stand-in for DexKit's native library (libdexkit.so): the module loads it before it opens a
 * DexKitBridge. The DexKit stand-in in stubs/java does its work in Java, so this library is empty;
 * build/resources.sh compiles it to target/native/libdexkit.so.
 */
int dexkit_stand_in;
