/*
 * Builds JDK dynamic proxies and a handler that forwards each proxied call by reflection to a
 * target object. The forwarding handler looks up the called method again on the class as the
 * target's own class loader sees it. createProxy and forwardingHandler both return null for null
 * input, so createProxy(iface, forwardingHandler(null)) gives null rather than a proxy.
 * containsWithDebug checks a name's membership and accepts a wider match on debug build types.
 */
package app.proxy;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtil {
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Class<T> iface, InvocationHandler handler) {
        // A null handler short-circuits to null; Proxy.newProxyInstance would otherwise throw on
        // it.
        if (handler == null) {
            return null;
        }
        // The proxy class is defined in this class's loader, so iface must be an interface visible
        // from that loader; the cast afterwards checks the result against iface.
        Object proxy = Proxy.newProxyInstance(
                ProxyUtil.class.getClassLoader(),
                new Class<?>[]{iface},
                handler);
        return iface.cast(proxy);
    }

    // On eng/userdebug builds a ":dev" variant of the name also counts.
    public static boolean containsWithDebug(Collection<String> set, String name) {
        // && binds tighter than ||, so the suffixed lookup runs only when the plain name is absent
        // and isDebugBuild is true.
        return set.contains(name) || isDebugBuild() && set.contains(name + ":dev");
    }

    public static InvocationHandler forwardingHandler(Object target) {
        if (target == null) {
            return null;
        }
        return new ForwardingHandler(target);
    }

    // Looks up the same method on the class as loaded by the given loader.
    public static Method resolveMethod(Method method, ClassLoader loader)
            throws ClassNotFoundException, NoSuchMethodException {
        // With initialize set to true, forName runs the class's static initializers in that loader
        // if they have not run yet. getDeclaredMethod needs the method declared on that exact
        // class, so an inherited method gives NoSuchMethodException.
        Class<?> delegateClass = Class.forName(method.getDeclaringClass().getName(), true, loader);
        Class<?>[] paramTypes = method.getParameterTypes();
        return delegateClass.getDeclaredMethod(method.getName(), paramTypes);
    }

    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    private static class ForwardingHandler implements InvocationHandler {
        private final Object target;

        public ForwardingHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The method is resolved on every call; nothing is cached.
            ClassLoader loader = target.getClass().getClassLoader();
            try {
                Method targetMethod = resolveMethod(method, loader);
                return targetMethod.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the target's own exception, so proxy callers see it as if
                // they had called the target directly; other reflection failures become an
                // unchecked RuntimeException.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
