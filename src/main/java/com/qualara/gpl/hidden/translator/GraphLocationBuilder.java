package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.LengthPrimitive;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Computes the locations and alignments of graphs from the graphOrigin and
 * graphScale functions of the pools.
 */
public final class GraphLocationBuilder {

   private final static Library lib = GplLibrary.getInstance();
   /** store the origins and scales that have been collected from the pools being translated */
   private final List/*<OriginAndScale>*/ originAndScales;
   /** the upper left of the graph origin */
   private Point2D.Float base;

   /**
    * the pixel values that 100% corresponds to on the y-axis and x-axis,
    * which can be reset with the setters.
    */
   private float percent100y = 300;
   private float percent100x = 300;
   /**
    * This is keyed by pool. If a pool appears twice, the list holds both entries but the map keeps
    * only the last one.
    */
   private final Map/*<Pool, OriginAndScale>*/ originAndScaleMap;
   // whether origin and scale are percentages in every graph for the y or x axis
   private boolean isAllYPercentage;
   private boolean isAllXPercentage;


   /** default constructor */
   public GraphLocationBuilder( ){
      originAndScales = new ArrayList();
      originAndScaleMap= new HashMap();
   }



   /**
    * Calculate the base origin of a graph; all locations of
    * graphlets will be calculated from this. The calculation is based
    * on the origin and scale of each pool, from this the upper left
    * origin of the overall graph is determined
    * Also, determine if origin and sale are percentages
    * @param pools the collection of GplPool
    */
   public void calculateVisualizationBase( GlobalPool pools ){
      Iterator iter = pools.getPools().iterator();
      while ( iter.hasNext() ) {
         addOriginAndScale((Pool)iter.next());
      }
      // All pools must be collected before the base and the percentage flags can be computed
      // across them.
      calculateVisualizationBase();
   }



   /**
    * Set the flags that control whether the axes' ticks and labels
    * appear on the outside of the frames.
    */
   public void setAxesOutsideFlags(){
      // Only pools with a valid origin and scale get the axes-outside flag.
      if (originAndScales.isEmpty()){ return; }
      Pool pool;
      int totSize=originAndScales.size();
      for(int i=0;i<totSize;i++){
         pool=((OriginAndScale)originAndScales.get(i)).getPool();
         pool.getTrinityGraphSpecification().setAxesOutside( Boolean.TRUE);
      }
   }


   /**
    * The base is converted with the values in force when calculateVisualizationBase runs, so set
    * these before calling it.
    */
   public void setPercent100Y( float percent100y ) {
      this.percent100y=percent100y;
   }

   public void setPercent100X( float percent100x ) {
      this.percent100x=percent100x;
   }

   private void addOriginAndScale( Pool pool){
      OriginAndScale originAndScale= new OriginAndScale(pool);
      // Pools without a graphOrigin or graphScale call are left out of both the list and the map.
      if( originAndScale.isValid()){
         originAndScales.add( originAndScale);
         originAndScaleMap.put(pool, originAndScale);
      }
   }



   private OriginAndScale getOriginAndScale( Pool pool){
      return (OriginAndScale) originAndScaleMap.get(pool);
   }



   /**
    * Set an origin and a scale of the pool onto the graph specification
    * @param spec the graph specification of the pool
    * @param pool the GplPool of the pool
    */
    public void setLocationsOnGraphSpecification(GraphSpecification spec, Pool pool ) {
       // A pool is skipped here if it was not collected or if its origin or scale was missing;
       // nothing is added to the spec.
       if(pool==null || spec==null){ return; }
       OriginAndScale originAndScale= getOriginAndScale(pool);
       if(originAndScale==null){
          return; // can't calculate it when originAndScale were not valid
       }
       // left and width
       if( isAllXPercentage){
           setLocationForPercentage( originAndScale.getOriginX(),
                                     originAndScale.getScaleX(),
                                     spec,
                                     LocationPartType.LEFT,
                                     LocationPartType.RIGHT );
       }else{
           // base is only set by calculateVisualizationBase, so that method must run before this
           // one.
           setLocationsForDim(  originAndScale.getOriginX(),
                                originAndScale.getScaleX(),
                                spec,
                                LocationPartType.LEFT,
                                LocationPartType.RIGHT,
                                LocationPartType.WIDTH,
                                base.x );
       }
       // top and height
       if( isAllYPercentage ){
           setLocationForPercentage( originAndScale.getOriginY(),
                                     originAndScale.getScaleY(),
                                     spec,
                                     LocationPartType.TOP,
                                     LocationPartType.BOTTOM );
       }else{
           setLocationsForDim( originAndScale.getOriginY(),
                               originAndScale.getScaleY(),
                               spec,
                               LocationPartType.TOP,
                               LocationPartType.BOTTOM,
                               LocationPartType.HEIGHT,
                               base.y ) ;
       }
    }



    /**
    * Will set two location specs, for either left & right or top & bottom.
    * @param origin  the conformant origin in this dimension
    * @param scale the conformant scale in this dimension
    * @param spec the element specification
    * @param firstType   the location part type of the leftmost / topmost
    * @param secondType   the location part type of the rightmost / bottommost
    */
    private static void setLocationForPercentage(  Length origin,
                                                   Length scale,
                                                   GraphSpecification spec,
                                                   LocationPartType firstType,
                                                   LocationPartType secondType ){
      float originValue= origin.getValue();
      float scaleValue= scale.getValue();
      // A negative scale runs back from the origin, so the origin becomes the second edge. For
      // example, origin 80% with scale -30% gives a first edge of 50% and a second edge of 80%.
      if( scaleValue < 0 ){
         spec.addLocation( new LocationSpecification( firstType, new Length(originValue+scaleValue, UnitType.PERCENT) ) );
         spec.addLocation( new LocationSpecification( secondType, origin ) ) ;
      }else{
         spec.addLocation( new LocationSpecification( secondType, new Length( originValue + scaleValue, UnitType.PERCENT) ) );
         spec.addLocation( new LocationSpecification( firstType, origin ) ) ;
      }
    }



   /**
    * Will set two location specs, for either left & right or top & bottom.
    * @param origin  the conformant origin in this dimension
    * @param scale the conformant scale in this dimension
    * @param spec the element specification
    * @param oppType   the location part type of the leftmost / topmost
    * @param sameType   the location part type of the rightmost / bottommost
    * @param sizeType  the size part type of the WIDTH or HEIGHT
    * @param globalValue the Left or Top of the graph
    */
   private void setLocationsForDim( Length origin,
                                    Length scale,
                                    GraphSpecification spec,
                                    LocationPartType oppType,
                                    LocationPartType sameType,
                                    LocationPartType sizeType,
                                    float globalValue ) {
      // When only one of origin and scale is a percentage, the two cannot be added. The origin
      // anchors one edge and the scale becomes a size. A negative scale is negated so the size
      // stays positive, and the origin then anchors the sameType edge.
      if (origin.isPercentage() || scale.isPercentage()) {
         if( scale.getValue()<0 ){
            scale= makeLengthWithOppositeValue(scale);
            spec.addLocation( new LocationSpecification( sameType, origin ) );
         }else{
            spec.addLocation( new LocationSpecification( oppType, origin ) );
         }
         spec.addLocation( new LocationSpecification( sizeType, scale));
      } else {
         setAdditiveLocationForDim(origin, scale, spec, oppType, sameType, globalValue );
      }
   }



   /**
    * The unit is kept and only the sign of the value flips.
    */
   private static Length makeLengthWithOppositeValue(  Length length ){
      return new Length(-length.getValue(), length.getUnit() );
   }



   /**
    * Set the two locations of a dimension whose origin and scale are not percentages.
    * @param origin  the origin of a graphlet in the dimension
    * @param scale the scale of a graphlet in the dimension
    * @param spec the element specification
    * @param oppType   the location part type of the leftmost / topmost
    * @param sameType   the location part type of the rightmost / bottommost
    * @param globalValue the Left or Top of the graph
    */
   private void setAdditiveLocationForDim( Length origin,
                                           Length scale,
                                           GraphSpecification spec,
                                           LocationPartType oppType,
                                           LocationPartType sameType,
                                           float globalValue ) {
      Length unitLength =null;
      // Convert units to pixels:-- all of the following are in pixels:
      float originXpixels = new Length( 1, origin.getUnit() ).getValueInPixels( percent100x );
      float scaleXpixels  = new Length( 1, scale.getUnit()  ).getValueInPixels( percent100x );

      // the overall base has to be subtracted from the element's origin:
      origin = new Length( origin.getValue() - globalValue/originXpixels, origin.getUnit() );
      // Now we have to express the opposite value as a single thing:
      if( scale.getValue()<0){
         unitLength= origin; // switch over to handling Right before Left
         // With a negative scale, the shifted origin goes to the sameType edge. The oppType edge
         // gets the origin plus the (negative) scale, expressed in the scale's unit.
         float sumInPixels=  origin.getValue()*originXpixels + scale.getValue()*scaleXpixels;
         origin = new Length( sumInPixels/scaleXpixels, scale.getUnit() );
      }else{
         // The far edge is the origin plus the scale, summed in pixels and expressed in the
         // scale's unit. For example, origin 1 unit at 96px plus scale 2 units at 48px gives
         // 192px, which is 4 scale units.
         float sumInPixels= origin.getValue()*originXpixels + scale.getValue()*scaleXpixels ;
         unitLength = new Length( sumInPixels/scaleXpixels , scale.getUnit() );
      }
      spec.addLocation( new LocationSpecification( oppType, origin ) );
      spec.addLocation( new LocationSpecification( sameType, unitLength ) );
   }



   /**
    * Calculate the base of a GraphSpec.
    */
   private void calculateVisualizationBase() {
      int totSize=originAndScales.size();
      // With no valid pools, the base is (0,0) and both percentage flags keep their previous
      // values.
      if( totSize < 1 ) {//no pools exist, default base
         base = new Point2D.Float();
         return;
      }
      OriginAndScale originAndScale= (OriginAndScale)originAndScales.get(0);
      // The percentage flags start from the first pool and are ANDed with every other pool. The
      // base is the minimum x and y over all pools.
      isAllXPercentage =originAndScale.isAllXPercentage();
      isAllYPercentage =originAndScale.isAllYPercentage();
      base= calculateGraphBase( originAndScale);
      for( int i=1; i<totSize; i++ ){
         originAndScale= (OriginAndScale)originAndScales.get(i);
         // if one graph does not have all percentage, then overall does not
         isAllXPercentage &= originAndScale.isAllXPercentage();
         isAllYPercentage &= originAndScale.isAllYPercentage();
         Point2D.Float graphBase= calculateGraphBase( originAndScale);
         base.y= Math.min( base.y, graphBase.y);
         base.x= Math.min( base.x, graphBase.x);
      }
   }



   /**
    * Calculate the base of one graph, which is its UpperLeft origin.
    * @param originAndScale records the origin and scale.
    * @return the upper left origin of the graph.
    */
   private Point2D.Float calculateGraphBase( OriginAndScale originAndScale ) {
      Length originY= originAndScale.getOriginY();
      Length scaleY = originAndScale.getScaleY();
      Length originX= originAndScale.getOriginX();
      Length scaleX = originAndScale.getScaleX();
      float originYpixels  = originY.getValueInPixels( percent100y );
      float bottomYpixels  = originYpixels + scaleY.getValueInPixels(percent100y);
      // Taking the minimum of the origin and its far end makes a negative scale work. For example,
      // origin 100px with scale -40px gives an upper edge of 60px.
      float yPixels = Math.min( originYpixels, bottomYpixels );
      float originXpixels  = originX.getValueInPixels( percent100x );
      float rightXpixels   = originXpixels + scaleX.getValueInPixels(percent100x);
      float xPixels = Math.min( originXpixels, rightXpixels );
      return new Point2D.Float(xPixels, yPixels);
   }




   public boolean isOriginsWellDefined(){
      return !originAndScales.isEmpty();
   }



   /**
    * Add alignment relationships. For each group, take the first element in the group,
    * and set the other members in the group to be aligned with that element (either
    * horizontally or vertically).
    */
   public void addGraphAlignments(){
      GraphSpecification[][] groups;
      groups = getVerticallyAlignedGraphs();
      if ( groups != null ) {
         for( int i=0; i<groups.length; i++ ){
            // The first member of a group is the anchor, and every later member is aligned to it.
            if( groups[i].length >= 2 ) {
               groups[i][1].setAlignWithVertically( groups[i][0]);
               for( int j=2; j<groups[i].length; j++ ){
                  groups[i][j].setAlignWithVertically( groups[i][0]);
               }
            }
         }
      }
      groups = getHorizontallyAlignedGraphs();
      if ( groups != null ) {
         for( int i=0; i<groups.length; i++ ){
            if( groups[i].length >= 2 ) {
               groups[i][1].setAlignWithHorizontally( groups[i][0]);
               for( int j=2; j<groups[i].length; j++ ){
                  groups[i][j].setAlignWithHorizontally( groups[i][0]);
               }
            }
         }
      }
   }



   /**
    * Analyze the OriginAndScale objects and build an array of GraphSpecification
    * arrays of aligned objects based on the definitions in the GPL spec.
    * Return null if there are no definitions.
    * @return GraphSpecification[][] or null
    */
   private GraphSpecification[][] getVerticallyAlignedGraphs() {
      int totSize=originAndScales.size();
      if( totSize< 2 ){ return null;}
      OriginAndScale[] osArray= new OriginAndScale[totSize];
      osArray= (OriginAndScale[])(originAndScales.toArray(osArray));
      // group the vertically aligned ones, each group in its own list:
      ArrayList[] listArray= new ArrayList[totSize-1];
      // The last entry is never a group start, because it has no later entry to pair with. Entries
      // set to null were already claimed by an earlier group, so each pool joins at most one
      // group, and the slots for claimed entries stay null.
      for(int i=0;i<totSize-1;i++){
         if(osArray[i]==null){ continue; }
         ArrayList list= new ArrayList();
         listArray[i]= list;
         list.add( osArray[i]);
         for(int j=i+1;j<totSize;j++){
            // Vertical alignment means the X origin and the X scale both match, so the two graphs
            // share a column.
            if( osArray[i].isVerticallyAligned(osArray[j])){
               list.add( osArray[j]);
               osArray[j]= null;
            }
         }
      }
      return convertToGraphSpecificationArrays( listArray );
   }



    /**
    * Analyze the OriginAndScale objects and build an array of GraphSpecification
    * arrays of aligned objects based on the definitions in the GPL spec.
    * Return null if there are no definitions.
    * @return GraphSpecification[][] or null
    */
   private GraphSpecification[][] getHorizontallyAlignedGraphs() {
      int totSize=originAndScales.size();
      if( totSize< 2 ){ return null;}
      OriginAndScale[] osArray= new OriginAndScale[totSize];
      osArray= (OriginAndScale[])(originAndScales.toArray(osArray));
      // group the horizontally aligned ones, each group in its own list:
      ArrayList[] listArray= new ArrayList[totSize-1];
      for(int i=0;i<totSize-1;i++){
         if(osArray[i]==null){ continue; }
         ArrayList list= new ArrayList();
         listArray[i]= list;
         list.add( osArray[i]);
         for(int j=i+1;j<totSize;j++){
            // Horizontal alignment means the Y origin and the Y scale both match, so the two
            // graphs share a row.
            if( osArray[i].isHorizontallyAligned(osArray[j])){
               list.add( osArray[j]);
               osArray[j]= null;
            }
         }
      }
      return convertToGraphSpecificationArrays( listArray );
   }


   // If a group in the array exists, add its members to the new group of aligned
   // objects. If the group is empty or full of nulls, that means no alignment, so
   // do nothing.
   private GraphSpecification[][] convertToGraphSpecificationArrays( ArrayList[] listArray ) {
      List list= new ArrayList();
      for( int i=0;i<listArray.length;i++){
         // Groups with a single member carry no alignment and are dropped. The result is null when
         // every group is dropped.
         if( listArray[i]!=null && listArray[i].size()>1 ){
            OriginAndScale[] root=
               new OriginAndScale[listArray[i].size()];
            list.add( (OriginAndScale[])(listArray[i].toArray(root)));
         }
      }
      if( list.isEmpty() ) {
         return null;
      }else{
         int totSize=list.size();
         GraphSpecification[][] graphGroups= new GraphSpecification[totSize][];
         for(int i=0;i<totSize;i++){
            graphGroups[i]= getGraphSpecifications( (OriginAndScale[])(list.get(i)) );
         }
         return graphGroups;
      }
   }



    // Given an array of OriginAndScale objects, return an array of pools's graph
    // specifications.
    private static GraphSpecification[] getGraphSpecifications( OriginAndScale[] anArray ) {
       GraphSpecification[] aResult;
       if( anArray==null ){
          return null;
       }else{
          int totSize= anArray.length;
          aResult= new GraphSpecification[ totSize ];
          for(int i=0;i<totSize;i++){
             aResult[i] = anArray[i].getPool().getTrinityGraphSpecification();
          }
          return aResult;
       }
    }




   private static final class OriginAndScale{
      private Length originX;
      private Length originY;
      private Length scaleX;
      private Length scaleY;
      private Pool pool;
      private boolean isValid= true;

      /**
       * A null pool, or one missing either function call, is marked invalid and is then never
       * aligned or located.
       */
      private OriginAndScale( Pool pool ){
         if( pool==null ){
             isValid=false;
         }else{
             this.pool= pool;
             getOriginFromPool(pool);
             getScaleFromPool( pool);
         }
      }



      /**
       * The unit is looked up by the primitive's unit through UnitType.get.
       */
      private Length makeLength(LengthPrimitive lengthPrim){
         return new Length(lengthPrim.getMetric(),
          (UnitType)UnitType.get(lengthPrim.getUnit(), UnitType.class));
      }



      private void getOriginFromPool(Pool pool){
         // Only the first graphOrigin call is used. Its arguments 0 and 1 are read as the x and y
         // lengths.
         List originCalls= Specifications.getFunctionCalls(pool.getGplGraphSpecification(),lib.getFunction("graphOrigin"));
         if( originCalls!= null && originCalls.size()>0 ){
            FunctionCall originCall= (FunctionCall)originCalls.get(0);
            originX= makeLength((LengthPrimitive)originCall.getPrimitiveArgument(0));
            originY= makeLength((LengthPrimitive)originCall.getPrimitiveArgument(1));
         }else{
            isValid= false;
         }
      }



      private boolean isAllXPercentage(){
          return originX.isPercentage()&& scaleX.isPercentage();
      }



      private boolean isAllYPercentage(){
          return originY.isPercentage()&& scaleY.isPercentage();
      }



      private void getScaleFromPool(Pool pool){
        // Only the first graphScale call is used. Its arguments 0 and 1 are read as the x and y
        // lengths.
        List scaleCalls= Specifications.getFunctionCalls(pool.getGplGraphSpecification(),lib.getFunction("graphScale"));
        if( scaleCalls.size()>0 ){
          FunctionCall scaleCall= (FunctionCall)scaleCalls.get(0);
          scaleX= makeLength((LengthPrimitive)scaleCall.getPrimitiveArgument(0));
          scaleY= makeLength((LengthPrimitive)scaleCall.getPrimitiveArgument(1));
        }else{
          isValid= false;
        }
      }



      private boolean isValid(){return isValid;}



      public Pool getPool(){ return pool;}



      public boolean isXOriginSame(OriginAndScale org){
         // An invalid entry on either side never matches. The values are compared through
         // Length.equals with 0.001.
         if(org==null||!org.isValid()||!isValid){ return false; }
         return originX.equals(org.originX, 0.001);
      }



      public boolean isYOriginSame(OriginAndScale org){
         if(org==null||!org.isValid()||!isValid){ return false; }
         return originY.equals(org.originY, 0.001);
      }



      public boolean isXScaleSame(OriginAndScale org){
         if(org==null||!org.isValid()||!isValid){ return false; }
         return scaleX.equals(org.scaleX, 0.001);
      }



      public boolean isYScaleSame(OriginAndScale org){
         if(org==null||!org.isValid()||!isValid){ return false; }
         return scaleY.equals(org.scaleY, 0.001);
      }



      public boolean isVerticallyAligned(OriginAndScale org){
         return isXScaleSame(org) && isXOriginSame(org);
      }



      public boolean isHorizontallyAligned(OriginAndScale org){
         return isYScaleSame(org) && isYOriginSame(org);
      }



      public Length getOriginX(){return originX;}
      public Length getOriginY(){return originY;}
      public Length getScaleX(){return scaleX;}
      public Length getScaleY(){return scaleY;}
   } // class OriginAndScale

}// class GraphLocationBuilder
