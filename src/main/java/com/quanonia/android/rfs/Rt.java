/*
 * Base for script runtime types. Each subclass binds a payload class Tpayload and is named by its
 * own Ratrtn annotation, and evaluator values pair a payload with the Rv of their runtime type.
 * Static helpers map Java payload classes to runtime types and back, and build values through the
 * instance registered in the Evlr. They also check payloads against a type's declared Tpayload by
 * reflection, and classify methods and parameters by modifiers and annotations. init must run
 * before the instance NapiNew methods, which read the stored Evlr.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.prp.Pr;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Stack;

public abstract class Rt<Tpayload, Trt extends Rt<Tpayload, Trt>> {

    @RatrtNapi
    public abstract Pr NapiTstoFromRvI(Rv v, Stack<Rv> arcstack);

    protected Evlr Evlr;

    public void init(Evlr evlr) {
        Evlr = evlr;
    }

    /**
     * Takes the evaluator's Rv for the type and returns its payload, which is the registered
     * instance of that type.
     */
    public static <Trt extends Rt> Trt RtFromEvlr(Class<Trt> type, Evlr evlr) {
        return (Trt)evlr.Rvrt(type).Payload;
    }

    /**
     * Goes through the registered instance, so the new value refers to the evaluator's Rv for that
     * type.
     */
    public static <Tpayload> Rv NapiNew(Class<? extends Rt<Tpayload, ?>> type, Evlr evlr, Tpayload payload) {
        return RtFromEvlr(type, evlr).NapiNew(payload);
    }

    /**
     * Always throws, naming the type by its Ratrtn value.
     */
    public RuntimeException Abstract() {
        throw new RuntimeException("cannot instantiate an abstract rt '" + RtnFromRtyRt(this.getClass()) + "'");
    }

    @RatrtNapi
    public Rv NapiNew(Tpayload payl) {
        return NapiNew(payl, false);
    }

    @RatrtNapi
    public Rv NapiNew(Tpayload payl, boolean fDonotTrack) {
        return new Rv(Evlr.Rvrt(this.getClass()), payl, fDonotTrack);
    }

    /**
     * Reads Tpayload from the first type argument of the type's direct generic superclass, so the
     * type must extend Rt directly with concrete arguments. A parameterized argument reduces to
     * its raw class, and a generic array to the array class of its component.
     */
    public static <Tpayload> Tpayload Payload(Class<? extends Rt<Tpayload, ?>> type, Rv v) {

        ParameterizedType paramtype = (ParameterizedType)type.getGenericSuperclass();
        Type typeTpayload = paramtype.getActualTypeArguments()[0];
        Class<?> classTpayload;
        if(typeTpayload instanceof ParameterizedType) {
            classTpayload = (Class) ((ParameterizedType)typeTpayload).getRawType();
       } else if(typeTpayload instanceof GenericArrayType) {
           classTpayload = Array.newInstance((Class<?>)((GenericArrayType)typeTpayload).getGenericComponentType(), 0).getClass();
       } else {
            classTpayload = (Class)typeTpayload;
        }

        // A null payload fits any non-primitive class. int, Integer, double and Double accept each
        // other, so an Integer payload passes for a Double-typed rt. A numeric payload never fits
        // a non-numeric class, and the reverse also fails. All other cases use plain
        // assignability.
        boolean fPayloadCompat;
        if(v.Payload == null) { // null payload
            fPayloadCompat = !classTpayload.isPrimitive();
        } else {
            if(!fNumeric(classTpayload) && !fNumeric(v.Payload.getClass())) {
                fPayloadCompat = classTpayload.isAssignableFrom(v.Payload.getClass());
            } else {
                fPayloadCompat = fNumeric(classTpayload) && fNumeric(v.Payload.getClass());
            }
        }

        if(!fPayloadCompat) {
            throw new RuntimeException((v.Orvp.Payload == null ? "null" : SlotFromRv(v)) + " is not " + RtnFromRtyRt(type));
        }

        return (Tpayload) v.Payload;
    }

    private static boolean fNumeric(Class<?> c) {
        return c == int.class || c == Integer.class || c == double.class || c == Double.class;
    }

    /**
     * Returns "?" for Rv and "void" for void, otherwise the name of the mapped rt. A class with no
     * mapping throws.
     */
    public static String TstoFromRtyPayl(Class<?> classPayl) {
        if(classPayl == Rv.class) {
            return "?";
        } else if(classPayl == void.class) {
            return  "void";
        } else {
            return RtnFromRtyRt(RtyRtFromRtyPayl(classPayl));
        }
    }


    public static String RtnFromRtyRt(Class<? extends Rt> type) {
        String st = null;
        // getDeclaredAnnotations sees only the class's own annotations, so a subclass without its
        // own Ratrtn throws here even when its superclass has one.
        for(Annotation rta : type.getDeclaredAnnotations()) {
            if(rta instanceof Ratrtn) {
                st = ((Ratrtn) rta).value();
                break;
            }
        }
        if(st == null) {
            throw new RuntimeException("Missing Ratrtn");
        }

        return st;
    }

    public static Class<? extends Rt> RtyRtFromRvRt(Rv v) {
        return (Class<? extends Rt>) v.Payload.getClass();
    }

    /**
     * A value whose payload is itself an rt shows as "<<name>>", for example "<<rt>>" for Rtrt.
     * Any other value shows the name of its Orvp's rt.
     */
    public static String SlotFromRv(Rv v) {
        if(FRvRt(v)) {
            return "<<" + RtnFromRtyRt(RtyRtFromRvRt(v)) + ">>";
        }
        return RtnFromRtyRt(RtyRtFromRvRt(v.Orvp));
    }

    /**
     * Primitive and boxed forms map to the same runtime type, so double and Double both give
     * Rtfloat.
     */
    public static Class<? extends Rt> RtyRtFromRtyPayl(Class<?> classPayload) {
        if(classPayload == int.class || classPayload == Integer.class) {
            return Rtapi.Rtint.class;
        } else if(classPayload == boolean.class || classPayload == Boolean.class) {
            return Rtapi.Rtbool.class;
        } else if(classPayload == double.class || classPayload == Double.class) {
            return Rtapi.Rtfloat.class;
        } else if(classPayload == Date.class) {
            return Rtapi.Rtdtdb.class;
        } else if(classPayload == Rtapi.Rtdtl.PayloadDtl.class) {
            return Rtapi.Rtdtl.class;
        } else if(classPayload == Rtapi.Rtdtu.PayloadDtu.class) {
            return Rtapi.Rtdtu.class;
        } else if(classPayload == Rtapi.Rttimespan.PayloadTimeSpan.class) {
            return Rtapi.Rttimespan.class;
        } else if(classPayload == String.class) {
            return Rtapi.Rtstring.class;
        } else if(classPayload == Rtapi.Rtguid.Guid.class) {
            return Rtapi.Rtguid.class;
        }

        throw new RuntimeException("not a payl " + classPayload.getSimpleName());
    }

    /**
     * Rtundefined ignores the payload. A null payload gives the evaluator's Rtnull value for every
     * other type. Otherwise the payload is cast to the class the chosen type expects, and a
     * mismatch throws ClassCastException.
     */
    public static Rv RvFromRtyRtAndPayload(Evlr evlr, Class<? extends Rt> type, Object payl) {
        if(type == Rtapi.Rtundefined.class) {
            return evlr.Rvrt(Rtapi.Rtundefined.class);
        } else {
            if(payl == null) {
                return evlr.Rvrt(Rtapi.Rtnull.class);
            } else {
                if(type == Rtapi.Rtint.class) {
                    return Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, evlr, (Integer) payl);
                } else if(type == Rtapi.Rtbool.class) {
                    return Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, evlr, (Boolean) payl);
                } else if(type == Rtapi.Rtfloat.class) {
                    return Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, evlr, (Double) payl);
                } else if(type == Rtapi.Rtdtdb.class) {
                    return Rtapi.Rtdtdb.NapiNewFromDtUnspecified(evlr, (Date) payl);
                } else if(type == Rtapi.Rtdtl.class) {
                    return Rtapi.Rtdtl.NapiNew(Rtapi.Rtdtl.class, evlr, (Rtapi.Rtdtl.PayloadDtl) payl);
                } else if(type == Rtapi.Rtdtu.class) {
                    return Rtapi.Rtdtu.NapiNew(Rtapi.Rtdtu.class, evlr, (Rtapi.Rtdtu.PayloadDtu) payl);
                } else if(type == Rtapi.Rttimespan.class) {
                    return Rtapi.Rttimespan.NapiNew(Rtapi.Rttimespan.class, evlr, (Rtapi.Rttimespan.PayloadTimeSpan) payl);
                } else if(type == Rtapi.Rtstring.class) {
                    return Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, evlr, (String) payl);
                } else if(type == Rtapi.Rtguid.class) {
                    return Rtapi.Rtguid.NapiNew(Rtapi.Rtguid.class, evlr, (Rtapi.Rtguid.Guid) payl);
                } else {
                    throw new RuntimeException("Cannot construct Rv from rty '" + RtnFromRtyRt(type) + "'");
                }
            }
        }
    }

    public static boolean FRvRt(Rv rv) {
        return rv.Payload instanceof Rt;
    }

    public static boolean FNapi(Method meth) {
        // True for methods that are non-public, static or annotated RatrtNapi.
        return !Modifier.isPublic(meth.getModifiers()) || Modifier.isStatic(meth.getModifiers()) || meth.getAnnotation(RatrtNapi.class) != null;
    }

    public static boolean FEvlrFromRpi(Class<?> classRpi) {
        return classRpi == Evlr.class;
    }

    /**
     * A parameter counts only when it is typed Rv and carries RatrtThis.
     */
    public static boolean FThisFromRpi(Class<?> classRpi, Annotation[] rgaa) {
        if(classRpi == Rv.class) {
            for (Annotation annotation : rgaa) {
                if (annotation instanceof RatrtThis) {
                    return true;
                }
            }
        }

        return false;
    }
}
