package com.telsalor.bpm.ui;

import com.telsalor.bpm.portal.common.PerspectiveDefinition;
import com.telsalor.bpm.portal.common.ViewDefinition;

import java.util.Iterator;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * A PostProcessor running after initialization of the beans.
 * The BCC (IPP) Perspective is filtered on "Internal" role
 * and reduced to two Views being usable by external
 * users.
 */
public class PortalUiInitialization implements BeanPostProcessor {

   public Object postProcessAfterInitialization(Object bean,
         String beanName) throws BeansException
   {
      try
      {
         if (beanName.equals("ippBccPerspective") && bean instanceof PerspectiveDefinition)
         {
            PerspectiveDefinition perspective = (PerspectiveDefinition) bean;
            // requires role "Internal"
            perspective.setRequiredRoles("Internal");
            // let only two views be usable by external users
			Iterator<ViewDefinition> iterator = perspective.getViews().iterator();
    		while (iterator.hasNext()) {
    			
    			ViewDefinition view = iterator.next();
    			if(view.getName().equals("processOverviewView") || view.getName().equals("processSearchView")){	   	
    				view.setRequiredRoles("Internal,External");
    			}else{
    				view.setRequiredRoles("Internal");
    			}
			}
           
         }
         
         

         if (beanName.equals("aoBccPerspective") && bean instanceof PerspectiveDefinition)
         {
        	 PerspectiveDefinition perspective = (PerspectiveDefinition) bean;
             // requires role "External"
             perspective.setRequiredRoles("External");
         }
         
         
         return bean;
      } catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   public Object postProcessBeforeInitialization(Object bean, String beanName)
         throws BeansException
   {
      return bean;
   }
}
