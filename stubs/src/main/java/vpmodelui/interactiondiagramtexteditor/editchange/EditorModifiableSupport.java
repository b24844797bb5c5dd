// Stand-in for the host's vpmodelui.interactiondiagramtexteditor.editchange.EditorModifiableSupport: asks whether elements may be edited.
package vpmodelui.interactiondiagramtexteditor.editchange;

import vpmodel.lock.LockableElement;

/**
 * Decides whether an editor may change its elements. The host checks the elements' locks here
 * (and may ask the user); the stand-in's lockable elements carry no lock, so editing is always allowed.
 */
public class EditorModifiableSupport {

    private EditorModifiableSupport() {}

    public static EditorModifiableSupport create(LockableElement[] elements) {
        return new EditorModifiableSupport();
    }

    /** True if none of the elements is locked; with no locks here, always true. */
    public boolean checkModifiable() {
        return true;
    }

    /** True while a check is in progress (the host's check may show a dialog); never here. */
    public boolean isChecking() {
        return false;
    }
}
