// Stand-in for the host's vpmodel.lock.LockableElement: marks an element that edit locks can guard.
package vpmodel.lock;

/**
 * Common supertype of the model elements and diagrams that an editor checks before it edits them.
 */
public interface LockableElement {
}
