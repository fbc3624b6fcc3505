/*
 * Display state for one node: an int state, a background value, a text-visibility value, the
 * caption under the node and a slide flag. The class only stores values, and nothing here limits
 * the ints' range. canSlide starts false with the no-argument constructor, while the five-argument
 * constructor sets every field at once.
 */
package com.app.beans;

import androidx.annotation.Keep;

 @Keep
public class NodeBean {
     /**
              * 每个节点的状态（灰色和橙色）
              */
         private int nodeState;

     /**
              * 每个节点的背景图
              */

         private int nodeBg;

     /**
              * 是否要显示文字
              */

         private int nodeTextState;

     /**
              * 节点底下的文字
              */
         private String bottomText;

     /**
              * 是否可以滑动
              */

         private boolean canSlide = false;

    /**
     * Leaves the three ints at 0 and bottomText null until the setters are called.
     */
    public NodeBean(){}


       public void setNodeState(int nodeState) {
                 this.nodeState = nodeState;
             }

         public void setNodeBg(int nodeBg) {
                 this.nodeBg = nodeBg;
             }

         public void setNodeTextState(int nodeTextState) {
                 this.nodeTextState = nodeTextState;
             }

     public void setBottomText(String bottomText) {
                 this.bottomText = bottomText;
             }

     public void setCanSlide(boolean canSlide) {
                 this.canSlide = canSlide;
             }

    public NodeBean(int nodeState, int nodeBg, int nodeTextState, String bottomText, boolean canSlide) {
         this.nodeState = nodeState;
         this.nodeBg = nodeBg;
         this.nodeTextState = nodeTextState;
         this.bottomText = bottomText;
         this.canSlide = canSlide;
     }

    public String getBottomText() {
        return bottomText;
    }

    public int getNodeBg() {
        return nodeBg;
    }

    public int getNodeState() {
        return nodeState;
    }

    public int getNodeTextState() {
        return nodeTextState;
    }

    public boolean isCanSlide() {
        return canSlide;
    }
}
