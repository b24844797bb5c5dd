// Stand-in for the host's vpmodel.VPUMLProject: a project holding one model repository.
package vpmodel;

import vpmodel.metamodel.ModelRepository;

/**
 * A project: owns the model repository and a flag that suspends modification tracking.
 */
public class VPUMLProject {

    private final ModelRepository _modelRepository = new ModelRepository();
    private boolean _ignoreModified;

    public ModelRepository getModelRepository() {
        return _modelRepository;
    }

    public void setIgnoreModified(boolean ignoreModified) {
        _ignoreModified = ignoreModified;
    }

    public boolean isIgnoreModified() {
        return _ignoreModified;
    }
}
