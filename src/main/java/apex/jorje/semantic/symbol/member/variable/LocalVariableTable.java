package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;

import com.google.common.collect.Lists;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Lexically nested scopes of locals. The table starts with one open scope.
 */
public class LocalVariableTable {
    /**
     * ArrayDeque.push adds at the head, so iteration in lookup visits the innermost scope first.
     */
    private final Deque<List<LocalInfo>> scopes = new ArrayDeque<>();

    public LocalVariableTable() {
        push();
    }

    public void push() {
        scopes.push(Lists.newArrayList());
    }

    public void pop() {
        // Checked only with assertions enabled. Popping the last scope would leave add with no
        // scope to peek.
        assert scopes.size() > 1 : "the outermost scope is never popped";
        scopes.pop();
    }

    public void add(LocalInfo local) {
        scopes.peek().add(local);
    }

    /**
     * The innermost local of that name, ignoring case, declared at or before loc; a synthetic loc,
     * on either side, sees every local. Returns null when none is in scope.
     */
    public LocalInfo lookup(String name, Loc loc) {
        for (List<LocalInfo> scope : scopes) {
            // Reversed so that a later declaration of the same name in one scope shadows an
            // earlier one.
            for (LocalInfo local : Lists.reverse(scope)) {
                if (local.getName().equalsIgnoreCase(name) && isAtOrBefore(local.getLoc(), loc)) {
                    return local;
                }
            }
        }
        return null;
    }

    private static boolean isAtOrBefore(Loc declared, Loc reference) {
        if (!(declared instanceof Loc.RealLoc) || !(reference instanceof Loc.RealLoc)) {
            return true;
        }
        Loc.RealLoc from = (Loc.RealLoc) declared;
        Loc.RealLoc at = (Loc.RealLoc) reference;
        return from.line < at.line || (from.line == at.line && from.column <= at.column);
    }
}
