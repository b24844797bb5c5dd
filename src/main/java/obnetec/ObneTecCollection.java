/*
 * Keeps a pane's cards in an ordered Vector. It supports access by index, membership checks and
 * removal by equality, and can move a card to the front.
 */
package obnetec;

import java.util.Vector;

public class ObneTecCollection {
    private Vector _collection = new Vector();

    public void addCard(ObneTec card) {
        _collection.add(card);
    }

    public ObneTec getCard(int ind) {
        return (ObneTec)_collection.get(ind);
    }

    public void removeCard(ObneTec card) {
        _collection.remove(card);
    }

    public int indexOfCard(ObneTec card) {
        return _collection.indexOf(card);
    }

    public int cardCount() {
        return _collection.size();
    }

    public ObneTec[] toCardArray() {
        return (ObneTec[])_collection.toArray(new ObneTec[cardCount()]);
    }

    public void removeAll() {
        _collection.clear();
    }

    public boolean contains(ObneTec card) {
        return _collection.contains(card);
    }

    /**
     * Shifts every card before the target one place back, then puts the target at index 0, so
     * moving C in A,B,C gives C,A,B. A card already at 0, or one that is absent (index -1), leaves
     * the order unchanged.
     */
    public void moveToFront(ObneTec card) {
        int ind = indexOfCard(card);
        if (ind > 0) {
            for (int i=ind; i>0; i--) {
                _collection.set(i, getCard(i-1));
            }
            _collection.set(0, card);
        }
    }
}
