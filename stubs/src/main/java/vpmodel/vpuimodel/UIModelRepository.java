// Stand-in for the host's vpmodel.vpuimodel.UIModelRepository: the diagrams of a project.
package vpmodel.vpuimodel;

import java.util.ArrayList;
import java.util.List;

import vpmodel.VPUMLProject;

/**
 * Holds a project's diagrams; a new ObneTecDiagramUIModel adds itself here.
 */
public class UIModelRepository {

    private final VPUMLProject _project;
    private final List<DiagramUIModel> _diagrams = new ArrayList<>();

    public UIModelRepository(VPUMLProject project) {
        _project = project;
    }

    public VPUMLProject getVpumlProject() {
        return _project;
    }

    public void addDiagramUIModel(DiagramUIModel diagram) {
        if (!_diagrams.contains(diagram)) {
            _diagrams.add(diagram);
        }
    }

    /** Finds an element by id on any of the diagrams, or null. */
    public DiagramElement getDiagramElementById(String id) {
        for (DiagramUIModel diagram : _diagrams) {
            for (DiagramElement element : diagram.toDiagramElementArray()) {
                if (element.getId().equals(id)) {
                    return element;
                }
            }
        }
        return null;
    }
}
