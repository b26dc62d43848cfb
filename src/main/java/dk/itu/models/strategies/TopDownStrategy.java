package dk.itu.models.strategies;

import dk.itu.models.Extensions;
import dk.itu.models.rules.AncestorGuaranteedRule;
import dk.itu.models.rules.Rule;

import java.util.ArrayList;
import java.util.List;

import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Applies its rules to a tree from the top down until nothing changes. A change below the top is
 * handed up to the enclosing node, which is rebuilt and walked again, so every rule sees nodes
 * that are the children of its ancestors. What nothing changed comes back as the same instance.
 */
@SuppressWarnings("all")
public class TopDownStrategy {
  private final List<Rule> rules = new ArrayList<Rule>();

  /**
   * There is one list, shared by every registered ancestor rule; pushing and popping keep it the
   * path to the current object.
   */
  private final List<GNode> ancestors = new ArrayList<GNode>();

  public <T extends Rule> void register(final T rule) {
    // Registration order is application order.
    if (rule instanceof AncestorGuaranteedRule) {
      ((AncestorGuaranteedRule) rule).ancestors = ancestors;
    }
    rules.add(rule);
  }

  public Object transform(final Object object) {
    if (object instanceof GNode) {
      return transformNode((GNode) object);
    } else if (object instanceof Pair) {
      return transformPair((Pair<Object>) object);
    }
    // Tokens and conditions come back as they are; rules only ever see nodes and lists.
    return object;
  }

  private Object transformNode(final GNode start) {
    GNode node = start;
    while (true) {
      Object changed = applyRules(node);
      // A change is detected by identity. A rule that returns a new but equal object counts as
      // changed every time, and the walk would never end.
      if (changed != node) {
        // Below the top, a change goes back to the caller, who rebuilds the parent and reruns the
        // rules there. Only at the top is it retried here.
        if (!ancestors.isEmpty()) {
          return changed;
        }
        node = (GNode) changed;
        continue;
      }
      Pair<Object> children = Extensions.childrenOf(node);
      // The node is pushed before its children and popped after, so rules on the children see it
      // as their last ancestor.
      ancestors.add(node);
      Pair<Object> newChildren = transformPair(children);
      ancestors.remove(ancestors.size() - 1);
      // When no child changed, the same node instance comes back.
      if (newChildren == children) {
        return node;
      }
      // The rebuilt node goes through the rules again on the next loop.
      node = GNode.createFromPair(node.getName(), newChildren);
    }
  }

  private Pair<Object> transformPair(final Pair<Object> start) {
    Pair<Object> pair = start;
    // List rules see the whole remaining list, so a rule can look at the head and the siblings
    // that follow it.
    Object changed = applyRules(pair);
    while (changed != pair) {
      if (!ancestors.isEmpty()) {
        return (Pair<Object>) changed;
      }
      pair = (Pair<Object>) changed;
      changed = applyRules(pair);
    }
    if (pair.isEmpty()) {
      return pair;
    }
    // The tail is walked as a list too, so every suffix gets the list rules.
    Object head = transform(pair.head());
    Pair<Object> tail = transformPair(pair.tail());
    // When nothing changed, the same instance comes back.
    return head == pair.head() && tail == pair.tail() ? pair : new Pair<Object>(head, tail);
  }

  private Object applyRules(final Object object) {
    Object result = object;
    for (Rule rule : rules) {
      // Each rule gets the previous rule's result, and every rule runs once per call.
      result = rule.transform(result);
    }
    return result;
  }
}
