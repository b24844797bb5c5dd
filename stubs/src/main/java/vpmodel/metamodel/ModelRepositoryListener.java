// Stand-in for the host's vpmodel.metamodel.ModelRepositoryListener: hears repository changes.
package vpmodel.metamodel;

/**
 * Told about property changes of elements in a repository, e.g. "nickname".
 */
public interface ModelRepositoryListener {

    void modelRepositoryPropertyChanged(ModelRepository source, String propertyName,
                                        Object oldValue, Object newValue);
}
