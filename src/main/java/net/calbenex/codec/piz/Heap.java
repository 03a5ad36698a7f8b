package net.calbenex.codec.piz;

public class Heap {

	private int[] indices;
	private long[] data;

	public Heap(int[] indices, long[] data, int n) {
		this.indices = indices;
		this.data = data;
		for (int k = (n - 2) / 2; k >= 0; k--) {
			adjust(k, n);
		}
	}

	private void adjust(int i, int n) {
		int indexTemp = indices[i];
		int childPtr = 2 * i + 2;
		int treePtr = i;
		while (childPtr < n) {
			// move the hole down to a leaf, always following the child
			// with the smaller value
			if (compare(indices[childPtr], indices[childPtr - 1])) {
				childPtr--;
			}
			// move to the smaller child
			indices[treePtr] = indices[childPtr];
			treePtr = childPtr;
			childPtr = 2 * childPtr + 2;
		}
		if (childPtr-- == n) {
			indices[treePtr] = indices[childPtr];
			treePtr = childPtr;
		}

		int parent = (treePtr - 1) / 2;

		while (treePtr != i && compare(indices[parent], indexTemp)) {
			// move larger parents down to make room for the item
			indices[treePtr] = indices[parent];
			treePtr = parent;
			parent = (treePtr - 1) / 2;

		}
		indices[treePtr] = indexTemp;

	}

	public void pop(int n) {
		n--;
		int indexTemp = indices[n];
		indices[n] = indices[0];
		indices[0] = indexTemp;
		adjust(0, n);
	}

	public void push(int n) {
		n--;
		int indexTemp = indices[n];
		int treePtr = n;
		int parent = (treePtr - 1) / 2;
		while (treePtr > 0 && compare(indices[parent], indexTemp)) {
			// move larger parents down to make room for the item
			indices[treePtr] = indices[parent];
			treePtr = parent;
			parent = (treePtr - 1) / 2;
		}
		indices[treePtr] = indexTemp;

	}

	private boolean compare(int front, int back) {
		return data[front] > data[back];
	}

}
