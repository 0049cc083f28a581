/*
 * Describes one serializable public field for the PZO reader. The constructor resolves the field's
 * concrete type, substituting a generic type variable with the argument bound in the owning
 * class's parameterized superclass. It classifies that type as a scalar kind or none, and then
 * picks how the field is laid out in XML. Scalars become attributes. Non-scalars with a flatten
 * position become positional or flat-array children, and all others become traits. Pzodsc builds
 * these descriptors and Pzodeser reads them to set field values.
 */
package com.quanonia.android.rfs.Pzo;

import java.lang.reflect.Field;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;

/**
 * Field descriptor.
 */
public class Pdsc {
    /**
     * Null when the field has no PzoFlatten annotation; otherwise its zero-based position among
     * the flattened child elements.
     */
    private Integer position;  
    
    public Field Rpi;
    
    // attribute, positional, arraypositional, trait
    public Kpser serialKind;
    
    /**
     * Only meaningful for positional and flat-array fields, because a null position fails when it
     * is unboxed here.
     */
    public int Ipos() { return position; }

    // this is a primitive
    private Kpzosc scalarKind;
    public Kpzosc Kpzosc() { return scalarKind; }
    public boolean FScalar() { return scalarKind != null; }
    
    // payload xml name
    public String Xeln;                
    
    // array type (including arrays of primitives like byte)
    public boolean FArray;
    
    public Pdsc(Class<?> rty, Field field, String xelnField,
            Integer position, boolean presencePrimary) {
        this.position = position;
        Rpi = field;        
        Xeln = xelnField;

        Class<?> ktyGen;
        {
            Type ty = field.getGenericType();
            // A field typed by a type variable, such as T, has no usable raw class, so the
            // argument is looked up from the class being described.
            if (ty instanceof TypeVariable<?>) {
                TypeVariable<?> tyvrGen = (TypeVariable<?>) ty;

                // find the root
                Type tyRoot = rty;
                // Walks up superclasses until the first parameterized one. For example, if rty is
                // Derived extends Base<Stmvar> and the field is T declared in Base<T>, this stops
                // at Base<Stmvar>, finds T at index 0 and resolves to Stmvar.
                while (!(tyRoot instanceof ParameterizedType)) {
                    tyRoot = ((Class<?>) tyRoot).getGenericSuperclass();
                }
                ParameterizedType ptyRoot = (ParameterizedType) tyRoot;

                TypeVariable<?>[] rtyvrRoot = ((GenericDeclaration) ptyRoot.getRawType())
                        .getTypeParameters();
                Type tyArg = ptyRoot.getActualTypeArguments()[Arrays.asList(
                        rtyvrRoot).indexOf(tyvrGen)];

                // The cast requires the bound argument to be a concrete class rather than another
                // variable or a wildcard.
                ktyGen = (Class<?>) tyArg;
            } else {
                ktyGen = field.getType();
            }
        }
        
        // The checks run in order, so an Ipzost that is also an enum counts as Pzost; numeric
        // types other than int and double are not scalars.
        if (ktyGen == String.class) { scalarKind = Kpzosc.String; }
        else if (ktyGen == Double.TYPE || ktyGen == Double.class) {
            scalarKind = Kpzosc.Float;
        } else if (ktyGen == Boolean.TYPE || ktyGen == Boolean.class) {
            // The presence flag only matters for boolean fields and is ignored for every other
            // type.
            scalarKind = presencePrimary ? Kpzosc.Presence : Kpzosc.Bool;
        } else if (ktyGen == Integer.TYPE || ktyGen == Integer.class) { 
            scalarKind = Kpzosc.Int;
        } else if (Ipzost.class
                .isAssignableFrom(ktyGen)) {
            scalarKind = Kpzosc.Pzost;
        } else if (ktyGen.isEnum()) {
            scalarKind = Kpzosc.Enum;
        } else {
            scalarKind = null;
        }

        FArray = ktyGen.isArray();

        // Scalar kind wins over a flatten position, so a flattened int or String field is still
        // read as an attribute.
        if (scalarKind != null) {
            serialKind = Kpser.Attribute;
        } else if (position != null) {
            serialKind = FArray ? Kpser.FlatArray : Kpser.Positional;
        } else {
            serialKind = Kpser.Trait;
        }        
    }
}
