// Stand-in for the host's vpmodel.metamodel.ModelRepositoryDefaultListener: an empty adapter.
package vpmodel.metamodel;

/**
 * A listener that ignores everything; subclasses override what they need.
 */
public class ModelRepositoryDefaultListener implements ModelRepositoryListener {

    public void modelRepositoryPropertyChanged(ModelRepository source, String propertyName,
                                               Object oldValue, Object newValue) {
    }
}
