package xtc.util;

import java.util.Iterator;

/**
 * Stand-in for the xtc library's Pair: an immutable singly linked list. Adding and appending
 * return a new list and never change this one.
 */
@SuppressWarnings("all")
public class Pair<T> implements Iterable<T> {
  public static final Pair EMPTY = new Pair();

  private final T head;

  private final Pair<T> tail;

  private final int size;

  private Pair() {
    this.head = null;
    this.tail = null;
    this.size = 0;
  }

  public Pair(final T head) {
    this(head, EMPTY);
  }

  public Pair(final T head, final Pair<T> tail) {
    this.head = head;
    this.tail = tail;
    this.size = tail.size + 1;
  }

  public boolean isEmpty() {
    return this == EMPTY;
  }

  public T head() {
    return head;
  }

  public Pair<T> tail() {
    return tail;
  }

  public int size() {
    return size;
  }

  /**
   * This list with the given element at its end.
   */
  public Pair<T> add(final T element) {
    return append(new Pair<T>(element));
  }

  /**
   * This list followed by the given list.
   */
  public Pair<T> append(final Pair<T> list) {
    return isEmpty() ? list : new Pair<T>(head, tail.append(list));
  }

  public Iterator<T> iterator() {
    return new Iterator<T>() {
      private Pair<T> next = Pair.this;

      public boolean hasNext() {
        return !next.isEmpty();
      }

      public T next() {
        T result = next.head;
        next = next.tail;
        return result;
      }
    };
  }
}
