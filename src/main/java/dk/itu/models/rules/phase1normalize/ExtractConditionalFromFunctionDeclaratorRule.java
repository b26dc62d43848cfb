package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.AncestorGuaranteedRule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;

/**
 * Replaces a declaration or function definition outside functions whose function declarator holds
 * Conditionals by guarded copies, one for each variant of the parameter list.
 */
@SuppressWarnings("all")
public class ExtractConditionalFromFunctionDeclaratorRule extends AncestorGuaranteedRule {
  protected Object _transform(final GNode node) {
    boolean definition = Extensions.isNode(node, "FunctionDefinition");
    // Inside a function the node stays as it is.
    if (!(definition || Extensions.isNode(node, "Declaration")) || this.insideFunction()) {
      return node;
    }
    // A definition is searched in its prototype only, not in its body.
    List<PresenceCondition> pcs = Extensions.conditionsIn(definition ? node.get(0) : node, "FunctionDeclarator");
    return pcs.isEmpty() ? node : Extensions.guardedCopies(node, pcs);
  }
}
