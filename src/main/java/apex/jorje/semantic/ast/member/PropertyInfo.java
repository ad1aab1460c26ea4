/*
 * Holds the source-level facts about one property (its name, declaration, backing field and the
 * modifier groups of the property and its two accessors) and turns them into a colon-separated
 * encoded string. encode classifies each accessor as absent, automatic or having a body. It then
 * recomputes accessor visibility through AccessorModifierUtil, folds the results into a legacy
 * modifier set and appends the name's position. Defining type and type are read from the backing
 * field's field info rather than stored.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.PropertyDecl;
import apex.jorje.semantic.ast.Locatable;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.OldModifiers;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Comparator;
import java.util.List;

public class PropertyInfo implements Locatable {

    // Compares by name. A null object, or one without a name, is ordered
    // after a non-null one.
    public static final Comparator<PropertyInfo> NAME_COMPARATOR = (o1, o2) -> {
        if (o1 == null && o2 == null) {
            return 0;
        }

        String name1 = o1 == null ? null : o1.getName() == null ? null : o1.getName().value;
        String name2 = o2 == null ? null : o2.getName() == null ? null : o2.getName().value;

        return name1 == null ? (name2 == null ? 0 : 1) : name2 == null ? -1 : name1.compareTo(name2);
    };

    private final Field underlyingField;

    private final Identifier name;

    private final PropertyDecl body;
    private final ModifierGroup propertyModifiers;
    private final ModifierGroup getterModifiers;
    private final ModifierGroup setterModifiers;

    /**
     * The name is taken from the declaration, so getName and getLoc point at the declared
     * identifier.
     */
    public PropertyInfo(
        Field field,
        PropertyDecl body,
        ModifierGroup propertyModifiers,
        ModifierGroup getterModifiers,
        ModifierGroup setterModifiers
    ) {
        this.underlyingField = field;

        this.name = body.name;
        this.body = body;
        this.propertyModifiers = propertyModifiers;
        this.getterModifiers = getterModifiers;
        this.setterModifiers = setterModifiers;
    }

    public String encode() {
        Default isDefaultSetter = isDefaultSetter();
        Default isDefaultGetter = isDefaultGetter();

        String accessorName = AccessorFactory.name(name.value);

        OldModifiers oldModifiers = getOldModifiers(isDefaultSetter, isDefaultGetter);
        return oldModifiers.getModifiers() + ":" + getLine() + ":" + getColumn() + ":" +
            name.value + ":" + accessorName + ":" + accessorName + ":" + isDefaultGetter.value +
            ":" + isDefaultSetter.value;
    }

    /**
     * Starts from the modifiers written on the declaration and adds at most one visibility flag
     * per declared accessor. The checks run in the order legacy default, global, public,
     * protected, private, so the first match wins; an accessor whose modifiers fail to compute
     * adds nothing.
     */
    private OldModifiers getOldModifiers(Default isDefaultSetter, Default isDefaultGetter) {
        OldModifiers oldModifiers = OldModifiers.fromModifiers(body.modifiers);

        switch (isDefaultGetter) {
            case YES:
            case NO:
                Result<List<ModifierTypeInfo>> result = AccessorModifierUtil.calculateAccessorModifiers(
                    AccessorType.GETTER,
                    propertyModifiers,
                    getterModifiers,
                    getDefiningType().getCodeUnitDetails().getVersion()
                );
                if (result.hasError()) {
                    break;
                } else if (result.get().contains(ModifierTypeInfos.LEGACY_DEFAULT_GETTER)) {
                    oldModifiers.set(OldModifiers.ModifierType.LegacyDefaultVisibilityGetter);
                } else if (result.get().contains(ModifierTypeInfos.GLOBAL)) {
                    oldModifiers.set(OldModifiers.ModifierType.GlobalGetter);
                } else if (result.get().contains(ModifierTypeInfos.PUBLIC)) {
                    oldModifiers.set(OldModifiers.ModifierType.PublicGetter);
                } else if (result.get().contains(ModifierTypeInfos.PROTECTED)) {
                    oldModifiers.set(OldModifiers.ModifierType.ProtectedGetter);
                } else if (result.get().contains(ModifierTypeInfos.PRIVATE)) {
                    oldModifiers.set(OldModifiers.ModifierType.PrivateGetter);
                }
                break;
            // UNDEFINED reaches here, so an absent getter contributes no flag.
            default:
                break;
        }

        switch (isDefaultSetter) {
            case YES:
            case NO:
                Result<List<ModifierTypeInfo>> result = AccessorModifierUtil.calculateAccessorModifiers(
                    AccessorType.SETTER,
                    propertyModifiers,
                    setterModifiers,
                    getDefiningType().getCodeUnitDetails().getVersion()
                );
                if (result.hasError()) {
                    break;
                } else if (result.get().contains(ModifierTypeInfos.LEGACY_DEFAULT_GETTER)) {
                    oldModifiers.set(OldModifiers.ModifierType.LegacyDefaultVisibilitySetter);
                } else if (result.get().contains(ModifierTypeInfos.GLOBAL)) {
                    oldModifiers.set(OldModifiers.ModifierType.GlobalSetter);
                } else if (result.get().contains(ModifierTypeInfos.PUBLIC)) {
                    oldModifiers.set(OldModifiers.ModifierType.PublicSetter);
                } else if (result.get().contains(ModifierTypeInfos.PROTECTED)) {
                    oldModifiers.set(OldModifiers.ModifierType.ProtectedSetter);
                } else if (result.get().contains(ModifierTypeInfos.PRIVATE)) {
                    oldModifiers.set(OldModifiers.ModifierType.PrivateSetter);
                }
                break;
            default:
                break;
        }

        // ANONYMOUS falls through into TRIGGER, so anonymous units always get the static flag.
        // Trigger units get it only when a getter or setter has a body, since absent accessors
        // count as default.
        switch (getDefiningType().getUnitType()) {
            case ANONYMOUS:
                oldModifiers.set(OldModifiers.ModifierType.StaticIdentifier);
            case TRIGGER:
                if (!isDefaultGetter.value || !isDefaultSetter.value) {
                    oldModifiers.set(OldModifiers.ModifierType.StaticIdentifier);
                }
            default:
                break;
        }

        return oldModifiers;
    }

    /**
     * An accessor written without a statement is automatic (YES), one with a statement is NO, and
     * a missing accessor is UNDEFINED.
     */
    private Default isDefaultGetter() {
        return body.getter
            .map(value -> value.stmnt.map(ignored -> Default.NO).orElse(Default.YES))
            .orElse(Default.UNDEFINED);
    }

    private Default isDefaultSetter() {
        return body.setter
            .map(value -> value.stmnt.map(ignored -> Default.NO).orElse(Default.YES))
            .orElse(Default.UNDEFINED);
    }

    /**
     * Synthetic locations have no source position, so both column and line fall back to -1.
     */
    private int getColumn() {
        return body.name.loc.match(new Loc.MatchBlock<Integer>() {
            @Override
            public Integer _case(Loc.RealLoc x) {
                return x.column;
            }

            @Override
            public Integer _case(Loc.SyntheticLoc x) {
                return -1;
            }
        });
    }

    private int getLine() {
        return body.name.loc.match(new Loc.MatchBlock<Integer>() {
            @Override
            public Integer _case(Loc.RealLoc x) {
                return x.line;
            }

            @Override
            public Integer _case(Loc.SyntheticLoc x) {
                return -1;
            }
        });
    }

    public Identifier getName() {
        return name;
    }

    public TypeInfo getDefiningType() {
        return underlyingField.getFieldInfo().getDefiningType();
    }

    public TypeInfo getType() {
        return underlyingField.getFieldInfo().getType();
    }

    @Override
    public Loc getLoc() {
        return name.loc;
    }

    /**
     * The value is false only for NO, so an absent accessor is treated like an automatic one, both
     * in encode's flags and in the static check.
     */
    private enum Default {
        NO(false),
        YES(true),
        UNDEFINED(true);
        private final boolean value;

        Default(boolean value) {
            this.value = value;
        }
    }
}
