/*
 * Annotation types are made only through the nested builder, whose private constructor leaves
 * builder() as the sole way in. accept calls the visitor overload for this class, so visitors can
 * tell annotations apart from modifiers and plain types.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.rule.AnnotationRuleGroup;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * An annotation type, with the rules that say where and how the annotation may be used.
 */
public class StandardAnnotationTypeInfo extends AbstractTypeInfo implements ModifierOrAnnotationTypeInfo {
    private StandardAnnotationTypeInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, StandardAnnotationTypeInfo> {
        /**
         * Starts as AnnotationRuleGroup.EMPTY, so a builder that never calls setRuleGroup holds an
         * empty group rather than null.
         */
        private AnnotationRuleGroup ruleGroup = AnnotationRuleGroup.EMPTY;

        private Builder() {
        }

        /**
         * Returns the same builder so calls can be chained; a null argument is stored as given and
         * replaces the empty default.
         */
        public Builder setRuleGroup(AnnotationRuleGroup ruleGroup) {
            this.ruleGroup = ruleGroup;
            return this;
        }

        @Override
        public StandardAnnotationTypeInfo build() {
            return new StandardAnnotationTypeInfo(this);
        }
    }
}
