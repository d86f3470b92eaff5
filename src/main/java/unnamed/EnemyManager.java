package unnamed;

import com.evrarex.GraphicsUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.SpriteData;

public final class EnemyManager {
	
	private int count;
	private int type0Count=0,type1Count=0,type2Count=0,type3Count=0,type4Count=0,type5Count=0;
	private int []xs,ys,types;
	private Vector paths=new Vector();
	/**
	 * The packs are static, so every EnemyManager shares them, and reset or release on one clears
	 * them for all.
	 */
	private static SpriteData images0,images1,images2,images3,images4,images5;
	private Enemy[] enemies;
	
	public EnemyManager(int c,int []x,int []y,int []type)
	{
		count=c;
		xs=x;
		ys=y;
		types=type;
		
		// Types must be counted first because loadImages loads a pack only for types that occur.
		countTypes();
		loadImages();
		
		enemies=new Enemy[count];
		createEnemies();
	}
	
	private void countTypes()
	{
		for(int i=0;i<count;i++)
		{
			if(types[i]==0)
				type0Count++;
			if(types[i]==1)
				type1Count++;
			if(types[i]==2)
				type2Count++;
			if(types[i]==3)
				type3Count++;
			if(types[i]==4)
				type4Count++;
			if(types[i]==5)
				type5Count++;
		}
	}
	private void loadImages()
	{
		if(type0Count!=0)
		{
			paths.removeAllElements();
			paths.addElement("/enmey1/1.anu");
			paths.addElement("/enmey1/1.png");
			paths.addElement("/enmey1/2.png");	
			images0=GraphicsUtil.loadSprite(paths);
		}
		if(type1Count!=0)
		{
			paths.removeAllElements();
			paths.addElement("/enmey2/1.anu");
			paths.addElement("/enmey2/1.png");
			paths.addElement("/enmey2/2.png");	
			images1=GraphicsUtil.loadSprite(paths);
		}
		if(type2Count!=0)
		{
			paths.removeAllElements();
			paths.addElement("/enmey3/1.anu");
			paths.addElement("/enmey3/1.png");
			paths.addElement("/enmey3/2.png");	
			images2=GraphicsUtil.loadSprite(paths);
		}
		if(type3Count!=0)
		{
			paths.removeAllElements();
			paths.addElement("/enmey4/1.anu");
			paths.addElement("/enmey4/1.png");
			paths.addElement("/enmey4/2.png");	
			images3=GraphicsUtil.loadSprite(paths);
		}

		if(type4Count!=0)
		{
			paths.removeAllElements();
			paths.addElement("/enmey5/1.anu");
			paths.addElement("/enmey5/1.png");
			paths.addElement("/enmey5/2.png");	
			images4=GraphicsUtil.loadSprite(paths);
		}
		if(type5Count!=0)
		{
			paths.removeAllElements();
			paths.addElement("/enmey6/1.anu");
			paths.addElement("/enmey6/1.png");
			paths.addElement("/enmey6/2.png");	
			images5=GraphicsUtil.loadSprite(paths);
		}
	}
	private void createEnemies()
	{
		// j advances only for types 0 to 5, so entries of any other type leave trailing null
		// slots, which paint and update skip. The id passed is i, the input index, so ids keep
		// matching input positions. For types {0, 7, 2} the slots hold ids 0, 2 and null.
		int j=0;
		for(int i=0;i<count;i++)
		{
			if(types[i]==0)
			{
				enemies[j]=new Enemy(images0, xs[i], ys[i], i, 21);
				j++;
			}
			if(types[i]==1)
			{
				enemies[j]=new Enemy(images1, xs[i], ys[i], i, 22);
				j++;
			}
			if(types[i]==2)
			{
				enemies[j]=new Enemy(images2, xs[i], ys[i], i, 23);
				j++;
			}
			if(types[i]==3)
			{
				enemies[j]=new Enemy(images3, xs[i], ys[i], i, 24);
				j++;
			}
			if(types[i]==4)
			{
				enemies[j]=new Enemy(images4, xs[i], ys[i], i, 25);
				j++;
			}
			if(types[i]==5)
			{
				enemies[j]=new Enemy(images5, xs[i], ys[i], i, 26);
				j++;
			}
		}
	}
	public final void paint(Graphics g)
	{
		for(int i=0;i<count;i++)
		{
			if(enemies[i]!=null)
				enemies[i].paint(g);
		}
	}
	public final void update(int cameraX,int cameraY)
	{
		for(int i=0;i<count;i++)
		{
			if(enemies[i]!=null)
			{
				// The state is read from column 0 of enemyTable for this id before update, so
				// movement in this frame uses it.
				enemies[i].setState(LevelProgress.enemyTable.lookup(enemies[i].getId(),0));
				enemies[i].update(cameraX,cameraY);
			}
		}
	}
	public final void reset(int c,int []x,int []y,int []type)
	{
		// This loop still uses the old count; count is replaced below.
		for(int i=0;i<count;i++)
		{
			if(enemies[i]!=null)
			{
				enemies[i].release();
			}
			enemies[i]=null;
		}
		images0=null;
		images1=null;
		images2=null;
		images3=null;
		images4=null;
		images5=null;
		// Counts must be zeroed, or countTypes would add to the old totals and load packs for
		// types no longer present.
		type0Count=0;
		type1Count=0;
		type2Count=0;
		type3Count=0;
		type4Count=0;
		type5Count=0;
		count=c;
		xs=x;
		ys=y;
		types=type;
		
		countTypes();
		loadImages();
		
		enemies=new Enemy[count];
		createEnemies();
	}
	public final void release(){
		for(int i=0;i<count;i++){
			if(enemies[i]!=null){
				enemies[i].release();				
			}
			enemies[i]=null;			
		}
		images0=null;
		images1=null;
		images2=null;
		images3=null;
		images4=null;
		images5=null;
	}
	public final boolean isAlive(int index)
	{
		return enemies[index].isAlive();
	}
	public final boolean isHit(int index)
	{
		return enemies[index].isHit();
	}
	public final Enemy getEnemy(int index){
		if(index<0||index>=count){
			System.out.println("enmey is not exist in get enmey"+index);
		}
		return enemies[index];
	}
	
}
