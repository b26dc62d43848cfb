/*
 * Holds a name and a growable copy of the children; unlike xtc's GNode, children cannot be
 * changed.
 */
package xtc.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xtc.util.Pair;

/**
 * Stand-in for the xtc library's GNode: a named node with an ordered list of children, compared
 * by identity.
 */
@SuppressWarnings("all")
public class GNode extends Node {
  private final String name;

  private final List<Object> children;

  private GNode(final String name, final List<Object> children) {
    this.name = name;
    this.children = children;
  }

  public static GNode create(final String name, final Object... children) {
    return new GNode(name, new ArrayList<Object>(Arrays.asList(children)));
  }

  public static GNode createFromPair(final String name, final Pair<?> children) {
    List<Object> list = new ArrayList<Object>();
    for (Object child : children) {
      list.add(child);
    }
    return new GNode(name, list);
  }

  public String getName() {
    return name;
  }

  public int size() {
    return children.size();
  }

  public Object get(final int index) {
    return children.get(index);
  }
}
