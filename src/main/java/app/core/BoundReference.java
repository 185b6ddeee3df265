/*
 * Base of the bound method references: the constructor takes the arity, the receiver the method is
 * bound to, and the owner class, name and descriptor of the method; subclasses call it on
 * receiver.
 */
package app.core;

public abstract class BoundReference {
    public final Object receiver;

    public BoundReference(int arity, Object receiver, Class owner, String name, String signature) {
        this.receiver = receiver;
    }
}
