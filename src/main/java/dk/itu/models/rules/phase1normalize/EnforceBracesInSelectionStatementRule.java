/*
 * Splits a SelectionStatement's direct children at the first ")" and the first "else" token. The
 * head is everything up to and including ")", the then branch is what lies between, and the else
 * branch is what follows the else. Each branch that is not a single CompoundStatement is replaced
 * by one holding its statements, and the node is rebuilt.
 */
package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Wraps each branch of an if, else or switch that is not a compound statement in braces.
 */
@SuppressWarnings("all")
public class EnforceBracesInSelectionStatementRule extends Rule {
  protected Object _transform(final GNode node) {
    if (!Extensions.isNode(node, "SelectionStatement")) {
      return node;
    }
    // The branch statements follow the closing parenthesis, and an else splits them in two.
    int close = -1;
    int elseAt = node.size();
    // Scanning backwards leaves close and elseAt at the lowest matching index, so in if ( x ) a ;
    // else b ; close is the ")" after x.
    for (int i = node.size() - 1; i >= 0; i--) {
      if (node.get(i) instanceof Language && node.get(i).toString().equals(")")) {
        close = i;
      } else if (node.get(i) instanceof Language && node.get(i).toString().equals("else")) {
        elseAt = i;
      }
    }
    Pair<Object> children = Pair.EMPTY;
    Pair<Object> thenBranch = Pair.EMPTY;
    Pair<Object> elseBranch = Pair.EMPTY;
    for (int i = 0; i < node.size(); i++) {
      if (i <= close) {
        children = children.add(node.get(i));
      } else if (i < elseAt) {
        thenBranch = thenBranch.add(node.get(i));
      } else if (i > elseAt) {
        elseBranch = elseBranch.add(node.get(i));
      }
    }
    // Returning the node itself, not a rebuilt copy, is what lets the strategy see no change; a
    // fresh instance every time would keep it rewriting forever.
    if (isBraced(thenBranch) && (elseAt == node.size() || isBraced(elseBranch))) {
      return node;
    }
    children = children.append(braced(thenBranch));
    // elseAt still equals node.size() when there is no else token, so only an if-else gets the
    // else token and a second braced branch.
    if (elseAt < node.size()) {
      children = children.add(node.get(elseAt)).append(braced(elseBranch));
    }
    return GNode.createFromPair("SelectionStatement", children);
  }

  private static boolean isBraced(final Pair<Object> branch) {
    return branch.size() == 1 && Extensions.isNode(branch.head(), "CompoundStatement");
  }

  private static Pair<Object> braced(final Pair<Object> branch) {
    if (isBraced(branch)) {
      return branch;
    }
    return new Pair<Object>(GNode.create("CompoundStatement", new Language<CTag>(CTag.PUNCTUATOR, "{"),
      GNode.createFromPair("DeclarationOrStatementList", branch), new Language<CTag>(CTag.PUNCTUATOR, "}")));
  }
}
