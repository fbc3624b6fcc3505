/*
 * Holds a Jce struct's fields in an array sorted by ascending tag, so reads and writes find a
 * field by binary search, using a comparator on getTag() and a search key made with
 * JceField.createZero(tag).
 */
package com.qq.taf.jce.dynamic;

import java.util.Arrays;
import java.util.Comparator;

public class StructField extends JceField {
	private static final Comparator<JceField> tagComp = new Comparator<JceField>() {
		@Override
        public int compare(JceField lhs, JceField rhs) {
            return compareByTag(lhs, rhs);
        }

		public int compareByTag(JceField lhs, JceField rhs) {
			return lhs.getTag() - rhs.getTag();
        }
	};

	private JceField[] data;

	/**
	 * The array is stored as given and must already be sorted by tag, or the searches can miss
	 * fields.
	 */
	StructField(JceField[] data, int tag) {
		super(tag);
		this.data = data;
	}

	/**
	 * Returns the internal array itself, so edits through it change this struct; setByTag may
	 * later replace it with a new array.
	 */
	public JceField[] get() {
		return data;
	}

	/**
	 * 根据标签设值
	 * 
	 * @param tag
	 *            标签
	 * @param field
	 *            数据
	 * @return 是否成功, 如果传过来的tag是新的,则返回false,并新增, 反之,则返回true
	 */
	public boolean setByTag(int tag, JceField field) {
		int index = Arrays.binarySearch(data, JceField.createZero(tag), tagComp);
		if (index >= 0) {
			data[index] = field;
			return true;
		} else {
			// Insertion point, e.g. tag 4 among tags [1,3,5] gives -3, so index = 2 and 5 shifts
			// right.
			index = -index - 1;
			JceField[] newData = new JceField[data.length + 1];
			for (int i = 0; i < index; i++) {
				newData[i] = data[i];
			}
			newData[index] = field;
			for (; index < data.length; index++) {
				newData[index + 1] = data[index];
			}
			data = newData;
			return false;
		}
	}
	
	public JceField getFieldByTag(int tag) {
        int index = Arrays.binarySearch(data, JceField.createZero(tag), tagComp);
        // A tag that is not present yields null.
        return ((index >= 0) ? data[index] : null);
    }
}
