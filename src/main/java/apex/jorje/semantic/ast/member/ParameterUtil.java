/*
 * Builds immutable lists of Parameter objects for a given defining type from four sources: bare
 * type lists (with generated names or with no names), AST formal parameters, and existing
 * parameters that are being rebound to another type. Each method maps its input list element by
 * element in order, so the output has the same length and order, and an empty input gives an empty
 * list.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.FormalParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ParameterUtil {
    private ParameterUtil() {
    }

    /**
     * Names are positional: a list of three types yields parameters arg0, arg1 and arg2.
     */
    public static List<Parameter> toNamed(TypeInfo definingType, List<TypeInfo> parameterTypes) {
        ImmutableList.Builder<Parameter> builder = ImmutableList.builder();
        for (int i = 0; i < parameterTypes.size(); i++) {
            builder.add(Parameter.builder()
                .setDefiningType(definingType)
                .setName("arg" + i)
                .setType(parameterTypes.get(i))
                .build());
        }
        return builder.build();
    }

    /**
     * No name is set, unlike toNamed, so each parameter carries only a type and a defining type.
     */
    public static List<Parameter> toHidden(TypeInfo definingType, List<TypeInfo> parameterTypes) {
        return parameterTypes.stream()
            .map(parameterType -> Parameter.builder()
                .setType(parameterType)
                .setDefiningType(definingType)
                .build())
            .collect(MoreIterables.toImmutableList());
    }

    /**
     * Each parameter's modifier group is located at the parameter's name and combines the
     * explicit-statement-executed marker with the modifiers written in source.
     */
    public static List<Parameter> toParameter(TypeInfo definingType, List<FormalParameter> parameters) {
        return parameters.stream()
            .map(parameter -> Parameter.builder()
                .setDefiningType(definingType)
                .setType(parameter.type)
                .setName(parameter.name)
                .setModifiers(ModifierGroup.builder()
                    .setLoc(parameter.name.loc)
                    .addModifiers(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED)
                    .addAstModifiers(parameter.modifiers)
                    .build())
                .build())
            .collect(MoreIterables.toImmutableList());
    }

    /**
     * Keeps each parameter's type, name and modifier group but replaces its defining type, so a
     * parameter list can be reused on another type.
     */
    public static List<Parameter> copy(TypeInfo definingType, List<Parameter> parameters) {
        return parameters.stream()
            .map(parameter -> Parameter.builder()
                    .setDefiningType(definingType)
                    .setType(parameter.getType())
                    .setName(parameter.getName())
                    .setModifiers(parameter.getModifierInfo())
                    .build()
            )
            .collect(MoreIterables.toImmutableList());
    }
}
