package xtc.tree;

import java.util.Iterator;

/**
 * Stand-in for the xtc library's Node: an abstract tree node that iterates over its children.
 */
@SuppressWarnings("all")
public abstract class Node implements Iterable<Object> {
  public abstract String getName();

  public abstract int size();

  public abstract Object get(final int index);

  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * The index of the first child that is the given object itself, or -1.
   */
  public int indexOf(final Object o) {
    for (int i = 0; i < size(); i++) {
      if (get(i) == o) {
        return i;
      }
    }
    return -1;
  }

  public Iterator<Object> iterator() {
    return new Iterator<Object>() {
      private int next = 0;

      public boolean hasNext() {
        return next < size();
      }

      public Object next() {
        return get(next++);
      }
    };
  }
}
