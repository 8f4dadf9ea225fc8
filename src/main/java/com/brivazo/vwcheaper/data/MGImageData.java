/*
 * Response model whose getters never return null: a missing result yields an empty Result, and
 * missing strings yield "".
 */
package com.brivazo.vwcheaper.data;

import com.bellano.model.MGBaseData;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MGImageData extends MGBaseData {
    private Result result;
    
    public Result getResult(){
        if(this.result==null){
            // The fresh Result is not stored, so each call made while result is null returns a new
            // instance.
            return new Result();
        }
        return this.result;
    }
    
    @KeepClassMembers
    public class Result{
        private String image;
        private String showImage;
        
        public String getImage() {
            return this.image==null ? "" : this.image;
        }
        public String getShowImage() {
            return this.showImage==null ? "" : this.showImage;
        }
    }
}
