// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a document with a list of resources as data.
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** The primary data is this list itself; resources added to it are bound to the document. */
public class ArrayDocument<T extends Resource> extends Document implements List<T> {
    private final ArrayList<T> data = new ArrayList<>();

    public ArrayDocument() {
    }

    public ArrayDocument(Collection<? extends T> resources) {
        addAll(resources);
    }

    private T bind(T resource) {
        if (resource != null) resource.setDocument(this);
        return resource;
    }

    @Override List<? extends Resource> data() { return data; }

    @Override public int size() { return data.size(); }
    @Override public boolean isEmpty() { return data.isEmpty(); }
    @Override public boolean contains(Object o) { return data.contains(o); }
    @Override public Iterator<T> iterator() { return data.iterator(); }
    @Override public Object[] toArray() { return data.toArray(); }
    @Override public <A> A[] toArray(A[] a) { return data.toArray(a); }
    @Override public boolean add(T t) { return data.add(bind(t)); }
    @Override public boolean remove(Object o) { return data.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return data.containsAll(c); }
    @Override public boolean addAll(Collection<? extends T> c) { for (T t : c) add(t); return !c.isEmpty(); }
    @Override public boolean addAll(int index, Collection<? extends T> c) { for (T t : c) add(index++, t); return !c.isEmpty(); }
    @Override public boolean removeAll(Collection<?> c) { return data.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return data.retainAll(c); }
    @Override public void clear() { data.clear(); }
    @Override public T get(int index) { return data.get(index); }
    @Override public T set(int index, T element) { return data.set(index, bind(element)); }
    @Override public void add(int index, T element) { data.add(index, bind(element)); }
    @Override public T remove(int index) { return data.remove(index); }
    @Override public int indexOf(Object o) { return data.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return data.lastIndexOf(o); }
    @Override public ListIterator<T> listIterator() { return data.listIterator(); }
    @Override public ListIterator<T> listIterator(int index) { return data.listIterator(index); }
    @Override public List<T> subList(int fromIndex, int toIndex) { return data.subList(fromIndex, toIndex); }
}
